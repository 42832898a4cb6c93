package atws.shared.fyi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers of the FYI screens.
 */
public final class FyiUtils {
    private FyiUtils() {
    }

    public static List<String> toList(String... codes) {
        return new ArrayList<>(Arrays.asList(codes));
    }
}
