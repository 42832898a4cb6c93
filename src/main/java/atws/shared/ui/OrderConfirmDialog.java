package atws.shared.ui;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.component.LinkTextView;

import atws.shared.util.BaseUIUtil;

import control.AppController;

import dialogs.OrderDialogBase;

import atws.shared.sectype.PromptRequest;

import res.StringIds;

import resources.StringResources;

public abstract class OrderConfirmDialog extends OrderDialogBase {

    /**
     * The dialog's message area (the content container that holds the prompt).
     */
    protected View messageView;

    /**
     * The prompt's text: a LinkTextView, so the links that the prompt's HTML carries report their
     * clicks (subclasses attach a callback to it).
     */
    protected TextView textView;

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

    /**
     * The prompt text goes into the link-aware text view of the message area.
     */
    @Override
    public void setMessageText(CharSequence text) {
        if (textView == null) {
            ViewGroup main = (ViewGroup) getContentView().findViewById(R.id.main);
            messageView = main;
            textView = new LinkTextView(getContext());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            main.addView(textView, 0);
        }
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void sendOrder(final PromptRequest request, final String captcha) {
        AppController.getInstance().sendMessage(new PromptRequest(request.getRequestId(), captcha), null);
    }
}
