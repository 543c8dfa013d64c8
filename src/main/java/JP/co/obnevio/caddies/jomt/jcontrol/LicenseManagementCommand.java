package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.license.LicenseManager2;

import unnamed.Command;

/**
 * Help > Licence: the licence management dialog. A licence file chosen there is checked as at the
 * start, and an invalid one is refused with the previous licence kept.
 */
public class LicenseManagementCommand extends Command {

    @Override
    public void execute() {
        // Validation, the dialog and keeping the old licence all happen inside checkLicense.
        LicenseManager2.checkLicense();
    }
}
