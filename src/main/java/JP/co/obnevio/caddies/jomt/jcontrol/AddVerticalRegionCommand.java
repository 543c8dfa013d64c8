package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 状態のポップアップから、選ばれた状態に垂直の領域線を1本足し、モデルに領域を1つ足す。
 */
public class AddVerticalRegionCommand extends AddHorizontalRegionCommand {

    /**
     * execute picks the line direction and the model change stays the same.
     */
    @Override
    protected boolean isVertical() {
        return true;
    }
}
