/*
 * Stores demo-login credentials through encrypted record storage, turning each
 * UserCredentialsForDemoEmail into a four-string list (login, password, confirm-later flag,
 * login-type code) and back. saveUser replaces the stored contents with a single user and drops
 * the password unless the registry allows storing it. getPasswordByEmail reads the password back
 * by login.
 */
package atws.shared.persistent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import login.UserCredentialsForDemoEmail;

public class DemoUsersStorage extends EncryptedRecordStorage {

    public DemoUsersStorage() {
        super("");
    }

    @Override
    public List encode(Object item) {
        return encodeUser((UserCredentialsForDemoEmail) item);
    }

    @Override
    public String getStorageKey(String storageKeyParam) {
        // Ignores the parameter, so every instance shares this one fixed storage key.
        return "DemoUsersStorage";
    }

    @Override
    public UserCredentialsForDemoEmail decode(List lst) {

        // Reads fields in the order that encodeUser writes them; a missing trailing field becomes
        // null, so a shorter stored list still decodes.
        int index = 0;
        String login = lst.size() > index ? (String) lst.get(index++) : null;
        String password = lst.size() > index ? (String) lst.get(index++) : null;
        String confirmPasswordLater = lst.size() > index ? (String) lst.get(index++) : null;
        String emailType = lst.size() > index ? (String) lst.get(index++) : null;

        // A null or non-true string gives false.
        boolean confirmPasswordLaterFlag = confirmPasswordLater != null && Boolean.parseBoolean(confirmPasswordLater);
        // The third constructor argument is always null here, and the login type is looked up from
        // its code with findByCode.
        return new UserCredentialsForDemoEmail(login, password, null, confirmPasswordLaterFlag,
                UserCredentialsForDemoEmail.UserEmailLoginType.findByCode(emailType));
    }

    public List encodeUser(UserCredentialsForDemoEmail ucfde) {
        return new ArrayList(Arrays.asList(new String[]{
                ucfde.getLogin(),
                ucfde.getPassword(),
                Boolean.toString(ucfde.getConfirmPasswordLater()),
                ucfde.getLoginType().code()
        }));
    }

    public boolean saveUser(UserCredentialsForDemoEmail user) {
        if (user == null)
            return false;
        List list = items();
        // Clearing before the add keeps at most one user in storage.
        list.clear();

        if (!PersistentSettings2.registry.isStoreDemoPassword()) {
            final String login = user.getLogin();
            final Boolean confirmPasswordLater = user.getConfirmPasswordLater();
            // Rebuilds the credentials from the login and the confirm flag only, with null in
            // place of the password.
            user = new UserCredentialsForDemoEmail(login, null, null, confirmPasswordLater);
        }

        list.add(user);
        return true;
    }

    public String getPasswordByEmail(String email) {
        for (Iterator iterator = items().iterator(); iterator.hasNext(); ) {
            UserCredentialsForDemoEmail item = (UserCredentialsForDemoEmail) iterator.next();
            // A null email never matches, so the method returns null.
            if (email != null && email.equals(item.getLogin()))
                return item.getPassword();
        }

        return null;
    }

    public List getUsers() {
        return items();
    }

    public void setUsers(List users) {
        setItems(users);
    }
}
