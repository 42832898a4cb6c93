package jsoncommand;

import utils.Logger;

/**
 * What a JSON command runs in: the logger its errors go to.
 */
public interface CommandContext {
    Logger logger();
}
