package atws.shared.ui;

import android.app.Activity;

import atws.shared.util.BaseUIUtil;

import control.AppController;

import dialogs.OrderDialogBase;

import atws.shared.sectype.PromptRequest;

import res.StringIds;

import resources.StringResources;

public abstract class OrderConfirmDialog extends OrderDialogBase {

    /**
     * On submit, onConfirmed runs before the order is sent. The reply reuses the prompt's request
     * id and carries the captcha.
     */
    public OrderConfirmDialog(final Activity activity, final int orderType, final PromptRequest request, final boolean captchaEnabled) {
        super(activity, orderType, request.getMessageId(), request.hasOptions(), captchaEnabled);
        setMessageText(BaseUIUtil.fromHtml(request.getText()));
        setTitle(StringResources.getString(StringIds.orderConfirmationTitle));
        setupOptions(request.getOptionList(), null, null, new OrderDialogBase.Callback() {
            @Override public void onSubmit(String captcha) {
                onConfirmed(activity);
                sendOrder(request, captcha);
            }
        });
    }

    public abstract void onConfirmed(final Activity activity);

    public void sendOrder(final PromptRequest request, final String captcha) {
        AppController.getInstance().sendMessage(new PromptRequest(request.getRequestId(), captcha), null);
    }
}
