package probability;

import java.util.List;

import pricing.PriceProbability;

/**
 * Receives the server's probabilities of the requested prices, in the order they were asked for.
 */
public interface PriceProbabilityCallback {
    void onFailure(String reason);

    void onProbabilities(List<PriceProbability> probabilities);
}
