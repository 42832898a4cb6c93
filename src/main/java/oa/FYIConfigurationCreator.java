package oa;

import ka.FYIConfiguration;

/**
 * Makes the app's own configuration of an FYI screen from the one the FYI layer gives.
 */
public interface FYIConfigurationCreator {
    FYIConfiguration createFYIConfiguration(FYIConfiguration configuration);
}
