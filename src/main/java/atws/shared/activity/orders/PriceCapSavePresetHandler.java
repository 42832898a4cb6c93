package atws.shared.activity.orders;

import cb.ResponseMessage;

import commands.BaseCommand;

import utils.Logger2;

/**
 * Receives the reply to a PriceCapSavePresetRequest; the preset is stored on the server, so only
 * the outcome is logged.
 */
public class PriceCapSavePresetHandler extends BaseCommand {

    @Override
    public void onMessage(ResponseMessage message) {
        Logger2.log("PriceCapSavePreset stored, request " + message.requestId(), true);
    }

    @Override
    public void onFail(String reason) {
        Logger2.warning("PriceCapSavePreset failed: " + reason);
    }
}
