package command;

/**
 * The arguments a command runs with (a JSON command's payload is prepared with them).
 */
public class CommandArgs {
}
