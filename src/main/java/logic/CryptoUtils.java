package logic;

import atws.activity.base.BaseFragment2;

/**
 * A subscription that binds its data to the fragment that shows it, and unbinds it when the
 * fragment goes.
 */
public interface CryptoUtils {
    void bind(BaseFragment2 fragment);

    void unbind(BaseFragment2 fragment);
}
