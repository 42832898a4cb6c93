/*
 * Opens the Impact trade details through openImpactTradeDetails under Robolectric's large
 * qualifier. It polls the title until its text carries exactly one RelativeSizeSpan, then checks
 * that span's factor exactly.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import control.AppType;

/** On a large screen the Impact trade details' title shows the trade's size at 0.7 of the symbol's text size (0.5 on other screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ImpactTradeDetailsLargeScreenTest {

    @Test
    public void titleSizesTheSecondLabelForTheLargeScreen() throws Exception {
        // openImpactTradeDetails switches the app to IMPACT and leaves it so; the finally restores
        // ATWS for later tests.
        try {
            Activity details = ImpactTradeDetailsTest.openImpactTradeDetails();
            TextView title = details.findViewById(R.id.TITLE);
            assertTrue(TestSession.await(() -> sizes(title).length == 1, 20000));
            // A delta of 0f demands exact float equality with 0.7f.
            assertEquals(0.7f, sizes(title)[0].getSizeChange(), 0f);
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /**
     * While the title is still plain text, this returns an empty array, so the await keeps polling
     * instead of failing on a cast.
     */
    private static RelativeSizeSpan[] sizes(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), RelativeSizeSpan.class) : new RelativeSizeSpan[0];
    }
}
