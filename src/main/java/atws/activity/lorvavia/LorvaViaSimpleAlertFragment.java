package atws.activity.lorvavia;

/**
 * An IB Key alert with only its texts, icon and buttons.
 */
public class LorvaViaSimpleAlertFragment extends LorvaViaAlertFragment {
}
