/*
 * Drives the login screen in Robolectric against the test server. Each test builds a fresh
 * LoginActivity, types a user name and password into its two fields and clicks the login button.
 * It then checks what was stored through Info, which toast appeared and which screen started next.
 * Success is recognised by the activity finishing, and failure by its toast, because the answer
 * arrives later. The server-down case restores the server in a finally block, so later tests find
 * it running.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.welrotra.ckj20000888.view.Info;
import cn.welrotra.ckj20000888.view.LoginActivity;
import cn.welrotra.ckj20000888.view.ViewMyAppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	/**
	 * The activity is taken through its full start-up before the fields are filled, so the views
	 * exist. Nothing is clicked here, which leaves each test to choose when the request is sent.
	 */
	private LoginActivity open(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.testmain_et_username)).setText(user);
		((EditText) login.findViewById(R.id.testmain_et_passowrd)).setText(password);
		return login;
	}

	@Test
	public void rightPasswordSavesTheMerchantAndOpensTheAppList() {
		final LoginActivity login = open("qinghe", "qh123456");
		login.findViewById(R.id.testmain_btn).performClick();
		// The login answer comes back asynchronously, so the assertions below wait until the
		// activity is finishing, which only happens on success.
		waitFor(new Condition() {
			public boolean met() {
				return login.isFinishing();
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ViewMyAppList.class.getName(), className(next));
		// A new Info on the same context reads back what the login saved, so id, name and avatar
		// must have been persisted.
		Info info = new Info(login);
		assertEquals("101", info.getUserId());
		assertEquals("青禾小馆", info.getRealName());
		assertEquals(server().baseUrl() + "/files/img/avatar_101.png", info.getUserPic());
		// A successful login also empties the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.testmain_et_passowrd)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = open("qinghe", "wrong");
		login.findViewById(R.id.testmain_btn).performClick();
		// A refused login leaves the activity open, so the test waits for the error toast.
		// Afterwards no user id is stored and no screen has started.
		waitForToast(text(R.string.用户名或密码错误));
		assertNull(new Info(login).getUserId());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAskForInputAndSendNothing() {
		// Empty user name with a filled password. The first click must be refused for the name
		// before the password is checked at all.
		LoginActivity login = open("", "qh123456");
		login.findViewById(R.id.testmain_btn).performClick();
		assertEquals(text(R.string.请输入用户名), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.testmain_et_username)).setText("qinghe");
		((EditText) login.findViewById(R.id.testmain_et_passowrd)).setText("");
		login.findViewById(R.id.testmain_btn).performClick();
		assertEquals(text(R.string.请输入密码), ShadowToast.getTextOfLatestToast());
		// After settling, the latest toast is unchanged and loadDialog is still null, which shows
		// neither click started a request.
		settle();
		assertEquals(text(R.string.请输入密码), ShadowToast.getTextOfLatestToast());
		assertNull(login.loadDialog);
	}

	@Test
	public void serverDownShowsLoginFailed() {
		LoginActivity login = open("qinghe", "qh123456");
		serverDown();
		try {
			login.findViewById(R.id.testmain_btn).performClick();
			// The expected toast is the two resource strings joined with no separator.
			waitForToast(text(R.string.登录) + text(R.string.失败));
		} finally {
			serverUp();
		}
		assertNull(new Info(login).getUserId());
	}
}
