/*
 * Calls LoginViewModel directly against the local store server and blocks on its Rx results. Each
 * test ends with a sign-out because Model.login keeps its data across the run. One test signs in
 * with id and password, then signs in again with the returned token alone. The other test expects
 * an error and reads the server's code from idCheck.
 */
package com.quavolio.ebook.fourth.ui.login

import com.quavolio.ebook.fourth.db.Model
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    @Before
    fun startStore() {
        StoreServer.start()
    }

    /** The stores keep their data for the whole run: the next test starts signed out. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun signInStoresTheAnsweredUserAndItsTokenSignsInAgain() {
        // The first element of the returned pair reports whether sign-in succeeded.
        assertTrue(LoginViewModel().login("login-reader", "secret").blockingGet().first)
        val user = Model.login.loginedUser()!!
        assertEquals("login-reader", user.userId)
        assertTrue(user.userNo > 0)
        assertTrue(user.auth_Token.isNotEmpty())

        // Signing in with only the token must give back the same userNo.
        LoginViewModel().login(user.auth_Token).blockingGet()
        assertEquals(user.userNo, Model.login.loginedUser()!!.userNo)
    }

    @Test
    fun aRefusedSignInFailsWithTheServersCode() {
        val viewModel = LoginViewModel()
        // The observer subscribes before the call, so it records the code emitted while the
        // sign-in fails.
        val codes = viewModel.idCheck.test()
        viewModel.login("login-reader", "").test().await().assertError(Exception::class.java)
        codes.assertValue(-102)
    }
}
