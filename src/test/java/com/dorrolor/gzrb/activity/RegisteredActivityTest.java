/*
 * Covers RegisteredActivity in its register and forgot-password modes, both opened with the intent
 * that LoginActivity's links send. The code step sends an SMS code through the local server, which
 * can also be filled in from a received SMS broadcast. The next step reveals the password part,
 * and the finish step posts it, with local checks first and the server's errorinfo toasted on
 * refusal. Helpers hold the activity in a field and type into, read and click its views by id.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.server.StubServer;
import com.dorrolor.gzrb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest {
    /**
     * Set by open(). Every view helper reads through it, so open() must run first.
     */
    private RegisteredActivity a;

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    /** The intent LoginActivity opens RegisteredActivity with from its link with this id. */
    static Intent openIntent(int link) {
        // Clicking the real link on LoginActivity ensures the test uses the exact intent, extras
        // included, that login sends.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    private void open(int link) {
        a = Robolectric.buildActivity(RegisteredActivity.class, openIntent(link)).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void sendCode(String mobile) throws Exception {
        type(R.id.ed_telephone, mobile);
        click(R.id.iv_yanzhenma);
        // Waits for the server's answer toast, after which StubServer has the code for this mobile
        // number.
        waitForToast("发送验证码发送成功");
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, sender 10690000, UCS-2 text). */
    private static byte[] pdu(String body) {
        // Builds an 18-byte header whose last byte is text.length, then appends the body encoded
        // as UTF-16BE. The body's byte count must fit in that one byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(new byte[]{0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x42, 0x10, 1, 0x21, 0x43, 0x65, 0, (byte) text.length}, 0, 18);
        o.write(text, 0, text.length);
        return o.toByteArray();
    }

    @Test
    public void registerWithTheTextedCodeAndAnInviteCode() throws Exception {
        open(R.id.tv_register);
        assertEquals("注册", text(R.id.topbar_title));
        click(R.id.iv_yanzhenma);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        sendCode("13700000061");
        String code = StubServer.lastSmsCode("13700000061");
        // The activity picks up the code from an SMS_RECEIVED broadcast carrying this pdu and
        // fills in the code field.
        a.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("【新闻客户端】您的验证码是" + code + "，请勿告诉他人。")}));
        TestSupport.waitFor(() -> code.equals(text(R.id.ed_yanzhenma)));

        // Next checks the code with the server and reveals the password section.
        click(R.id.tv_next);
        TestSupport.waitFor(() -> a.findViewById(R.id.wancheng).getVisibility() == View.VISIBLE);
        type(R.id.ed_mima, "abc123");
        type(R.id.ed_queren_mima, "abc123");
        type(R.id.ed_yaoqingma, "GZ0001");
        click(R.id.iv_xieyi); // unchecks the agreement: nothing is sent
        click(R.id.tv_wancheng);
        // With the agreement unchecked, the finish button toasts locally instead of posting.
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_xieyi);
        click(R.id.tv_wancheng);
        waitForToast("注册成功，请登录");
        assertTrue(a.isFinishing());
        // Logging in through the server confirms the account exists with the new password and the
        // invite code.
        assertEquals("GZ0001", ServerSteps.login("13700000061", "abc123").getObject().getInvitecode());
    }

    @Test
    public void resetThePasswordWithTheTextedCode() throws Exception {
        // Registers the number first, since forgot-password works only for a known number.
        ServerSteps.register("13700000062");
        open(R.id.tv_forget);
        assertEquals("忘记密码", text(R.id.topbar_title));
        sendCode("13700000062");
        type(R.id.ed_yanzhenma, StubServer.lastSmsCode("13700000062"));
        click(R.id.tv_next);
        TestSupport.waitFor(() -> a.findViewById(R.id.wancheng).getVisibility() == View.VISIBLE);
        type(R.id.ed_mima, "newpass");
        type(R.id.ed_queren_mima, "newpas");
        click(R.id.tv_wancheng);
        // A password mismatch is caught locally, so the toast is already there without waiting.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_queren_mima, "newpass");
        click(R.id.tv_wancheng);
        waitForToast("修改成功，请登录");
        assertTrue(a.isFinishing());
        // The new password logs in and 123456 no longer does.
        assertTrue(ServerSteps.login("13700000062", "newpass").breturn);
        assertFalse(ServerSteps.login("13700000062", "123456").breturn);
    }

    @Test
    public void serverRefusalsShowItsErrorinfoAndKeepTheFormOpen() throws Exception {
        open(R.id.tv_register);
        type(R.id.ed_telephone, "13800000000");
        click(R.id.iv_yanzhenma);
        // The server refuses this number and its errorinfo is toasted.
        waitForToast("该手机号已注册");
        sendCode("13700000063");
        click(R.id.tv_wancheng);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that is certain to differ from the one texted: "0000", or "1111" if "0000"
        // was the one sent.
        type(R.id.ed_yanzhenma, StubServer.lastSmsCode("13700000063").equals("0000") ? "1111" : "0000");
        click(R.id.tv_next);
        waitForToast("验证码错误");
        // A refused code keeps the form on the first step.
        assertEquals(View.GONE, a.findViewById(R.id.wancheng).getVisibility());
        // Clearing the toasts makes the next wait see a new toast rather than the identical
        // earlier one.
        ShadowToast.reset();
        // Finishing directly also sends the wrong code and is refused the same way, and the form
        // stays open.
        click(R.id.tv_wancheng);
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreementIsColouredAndOpensThePageOfTheTheme() {
        open(R.id.tv_register);
        Spanned agreement = (Spanned) ((TextView) a.findViewById(R.id.tv_xieyi)).getText();
        ForegroundColorSpan[] spans = agreement.getSpans(0, agreement.length(), ForegroundColorSpan.class);
        // The span colours the agreement's title: from its opening 《 to the end.
        assertEquals(agreement.toString().indexOf('《'), agreement.getSpanStart(spans[0]));
        assertEquals(agreement.length(), agreement.getSpanEnd(spans[0]));
        click(R.id.tv_xieyi);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpUrl.HOST + "html/agree.html", page.getStringExtra("url"));
        assertEquals("用户协议", page.getStringExtra("title"));
        // With theme 1 stored, the agreement link opens the night version of the page.
        SPUtils.put(a, "theme", 1);
        click(R.id.tv_xieyi);
        assertEquals(HttpUrl.HOST + "html/agree_night.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
