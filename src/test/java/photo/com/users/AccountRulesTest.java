/*
 * Checks in isolation the validation rules of the account request models and the messages
 * UserRepository maps from auth exceptions. The model tests build each model with one rule broken
 * at a time, and with no-argument constructors, asserting that missing input reads as invalid
 * rather than throwing. The mapping test calls three private mappers by reflection on the shared
 * repository instance, feeding a table of exceptions that includes null and unrelated types, and
 * compares the returned messages.
 */
package photo.com.users;

import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

import photo.com.AppTestRunner;
import photo.com.users.datasource.UserRepository;
import photo.com.users.models.AccountRequestModel;
import photo.com.users.models.ChangePasswordRequestModel;
import photo.com.users.models.CreateAccountRequestModel;
import photo.com.users.models.ResetPasswordRequestModel;
import photo.com.users.models.UpdateUserEmailRequest;
import photo.com.users.models.UsernameAccountRequestModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The request models' rules the account screens gate on, and the Auth error-code mapping.
 */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

    /**
     * Fallback text expected for null, for unmapped auth codes and for exceptions that are not
     * auth errors.
     */
    private static final String GENERIC = "Sorry there was a mistake :(";

    @Test
    public void emailAndPasswordRulesTolerateMissingInput() {
        // Accepted forms include a two-letter top-level domain, dots, a plus tag and nested
        // subdomains.
        for (String email : new String[] {"a@b.co", "First.Last+tag@mail.example.org"}) {
            assertTrue(email, new AccountRequestModel(email, "x").isValid());
            assertTrue(email, new ResetPasswordRequestModel(email).isValid());
        }
        for (String email : new String[] {null, "", "ab", "a@", "a b@c.de"}) {
            assertFalse(email, new AccountRequestModel(email, "x").isValid());
            assertFalse(email, new ResetPasswordRequestModel(email).isValid());
        }
        // A well-formed address with an empty password is still invalid.
        assertFalse(new AccountRequestModel("a@b.co", "").isValid());
        AccountRequestModel empty = new AccountRequestModel();
        // The || stops at the first true, so the assertion passes only when all three checks
        // return false.
        assertFalse(empty.isEmailValid() || empty.isPasswordValid() || empty.isPasswordLengthApproved());
        // Auth's minimum: the username screen asks for 6 before it sends.
        assertFalse(new AccountRequestModel("a@b.co", "12345").isPasswordLengthApproved());
        assertTrue(new AccountRequestModel("a@b.co", "123456").isPasswordLengthApproved());

        // The username model needs at least four characters in each field: "abc" and "123" are
        // each one short.
        assertTrue(new UsernameAccountRequestModel("abcd", "1234").isValid());
        assertFalse(new UsernameAccountRequestModel("abc", "1234").isValid());
        assertFalse(new UsernameAccountRequestModel("abcd", "123").isValid());
        assertFalse(new UsernameAccountRequestModel().isValid());
    }

    @Test
    public void createAccountNeedsMatchingPasswordsAndADisplayNameOfThree() {
        assertTrue(new CreateAccountRequestModel("a@b.co", "secret1", "secret1", "abc").isValid());
        // "ab" is one under the three-character display name; the next line shows the password
        // comparison is case-sensitive.
        assertFalse(new CreateAccountRequestModel("a@b.co", "secret1", "secret1", "ab").isValid());
        assertFalse(new CreateAccountRequestModel("a@b.co", "secret1", "Secret1", "abc").passwordsMatch());
        assertFalse(new CreateAccountRequestModel("ab", "secret1", "secret1", "abc").isValid());
        // Matching but empty passwords still fail.
        assertFalse(new CreateAccountRequestModel("a@b.co", "", "", "abc").isValid());
    }

    @Test
    public void changePasswordAndChangeEmailNeedMatchingEntries() {
        // A three-letter current password passes here, while an empty one fails and mismatched new
        // entries fail.
        assertTrue(new ChangePasswordRequestModel("old", "new123", "new123").isValid());
        assertFalse(new ChangePasswordRequestModel("", "new123", "new123").isValid());
        assertFalse(new ChangePasswordRequestModel("old", "new123", "new124").isValid());
        ChangePasswordRequestModel empty = new ChangePasswordRequestModel();
        assertFalse(empty.isPasswordValid() || empty.passwordsMatch());

        assertTrue(new UpdateUserEmailRequest("a@b.co", "pw", "a@b.co").isValid());
        assertFalse(new UpdateUserEmailRequest("a@b.co", "pw", "A@b.co").isValid());
        assertFalse(new UpdateUserEmailRequest("a@b.co", "", "a@b.co").isValid());
        assertFalse(new UpdateUserEmailRequest().isValid());
    }

    @Test
    public void authErrorsMapToTheirMessages() throws Exception {
        // Each row holds the private mapper's name, the exception passed (null allowed) and the
        // expected message.
        Object[][] cases = {
                // mapper, exception, message
                {"getAuthErrorCode", null, GENERIC},
                {"getAuthErrorCode", new FirebaseNetworkException("offline"), "Whoops, no network connectivity."},
                {"getAuthErrorCode", auth("ERROR_USER_NOT_FOUND"), "It looks like this email doesn't match an existing account."},
                {"getAuthErrorCode", auth("ERROR_INVALID_EMAIL"), "The email address is invalid"},
                {"getAuthErrorCode", auth("ERROR_WRONG_PASSWORD"), "The password you entered is incorrect. Please try again."},
                {"getAuthErrorCode", auth("ERROR_WEAK_PASSWORD"), "The given password is to weak, make it longer."},
                {"getAuthErrorCode", auth("ERROR_EMAIL_ALREADY_IN_USE"), "The email address is already in use by another account."},
                {"getAuthErrorCode", auth("ERROR_INVALID_CREDENTIAL"), GENERIC},
                {"getAuthErrorCode", new IllegalStateException(), GENERIC},
                {"getOldUserAuthCode", auth("ERROR_USER_NOT_FOUND"), "The Username is not found."},
                {"getOldUserAuthCode", auth("ERROR_INVALID_EMAIL"), "The username is invalid"},
                {"getOldUserAuthCode", auth("ERROR_WRONG_PASSWORD"), "The password is invalid."},
                {"getOldUserAuthCode", new FirebaseNetworkException("offline"), "Whoops, no network connectivity."},
                {"getOldUserAuthCode", auth("ERROR_INVALID_CREDENTIAL"), GENERIC},
                {"getOldUserAuthCode", null, GENERIC},
                {"handleUpdateEmailExceptions", new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "x"), "The password is incorrect."},
                {"handleUpdateEmailExceptions", new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "x"),
                        "The email address is already in use by another account, attempt to sign in with email."},
                {"handleUpdateEmailExceptions", new FirebaseAuthInvalidUserException("ERROR_USER_DISABLED", "x"),
                        "Sorry there was a mistake :(, trying signing out and signing back in."},
                {"handleUpdateEmailExceptions", new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN", "x"),
                        "Sorry there was a mistake :(, trying signing out and signing back in."},
                {"handleUpdateEmailExceptions", null, GENERIC},
        };
        for (Object[] c : cases) {
            // Looked up by name with a single Exception parameter, so each mapper must take
            // exactly that type; setAccessible opens the private method.
            Method mapper = UserRepository.class.getDeclaredMethod((String) c[0], Exception.class);
            mapper.setAccessible(true);
            // The failure message names mapper and exception so a failing row can be told apart;
            // invoke passes null through as the argument.
            assertEquals(c[0] + " " + c[1], c[2], mapper.invoke(UserRepository.getInstance(), c[1]));
        }
    }

    private static FirebaseAuthException auth(String code) {
        // Uses the code as both error code and message, which is enough for mappers that switch on
        // the code.
        return new FirebaseAuthException(code, code);
    }
}
