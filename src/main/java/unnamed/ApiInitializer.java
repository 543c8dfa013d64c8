/*
 * Runs the API start-up steps until one call completes, after which later calls on the same
 * instance return at once; the bundle is ensured before the system-side initializer runs.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API用の初期化を一度だけ行う。
 *
 */
class ApiInitializer {

    private boolean initialized = false;
    
    private static final Logger logger = LoggerFactory.getLogger(ApiInitializer.class);
    
    private JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer system = JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer.getInstance();
    
	void initialize() {
		if(initialized){
			return;
		}
		logger.debug("start initializing for API.");        
        ApiResources.ensureBundleLoaded();
		system.initializeForApi();
		// Set only after both calls return, so a throw leaves it false and the next call retries.
		initialized = true;
		logger.debug("end initializing for API.");
	}
}
