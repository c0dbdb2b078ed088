/*
 * Runs under Robolectric so the stores have an Android context to work on; the one test saves a
 * single user and checks each getter before and after logout.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.jhb.bean.LoginBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved user is read back by the page and the status check, and logout forgets it. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void savedUser_isReadBackUntilLogout() throws Exception {
        LoginBean user = new LoginBean();
        user.id = "1003";
        user.mobile = "13800000003";
        user.username = "li";
        user.status = 2;
        user.token = "session-1003";
        // Agreement is set before saving and checked again at the end, so the test also requires
        // that logout leaves it set.
        UserStore.markAgreed();
        UserStore.saveUser(user);

        assertEquals("session-1003", AkUserManager.getToken());
        assertEquals("1003", AkUserManager.getUid());
        assertEquals("13800000003", UserStore.getMobile());
        assertEquals("li", UserStore.getUsername());
        assertEquals(2, UserStore.getStatus());
        // getUserInfo returns the user as JSON text, so the name is checked by parsing that text
        // and reading one field.
        assertEquals("li", new JSONObject(UserStore.getUserInfo()).getString("username"));

        UserStore.logout();
        // After logout, the token and user info read as empty strings, not null, and the status
        // reads -1.
        assertEquals("", AkUserManager.getToken());
        assertEquals("", UserStore.getUserInfo());
        assertEquals(-1, UserStore.getStatus());
        assertTrue(UserStore.isAgreed());
    }
}
