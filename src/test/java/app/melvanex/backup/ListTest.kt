/*
 * Drives the remotes list screen end to end. Each test seeds Room through store, launches
 * MainActivity with launchApp, waits on visible text with waitForText, then checks both the screen
 * and what storedRemotes reads back. A long click starts selection, after which the title counts
 * the selected rows and the Delete and Copy actions act on them.
 */
package app.melvanex.backup

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.melvanex.backup.data.remote.Remote
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListTest {
    @get:Rule
    val rule = AppRule()

    /**
     * The two remotes differ in every field, so a row or a stored record can be told apart by its
     * name or URL alone.
     */
    private val one = Remote(name = "One", url = "http://one.test", key = "k1", secret = "s1", bucket = "b1", folder = "Camera")
    private val two = Remote(name = "Two", url = "http://two.test", key = "k2", secret = "s2", bucket = "b2", folder = "Screenshots")

    @Test
    fun showsTheStoredRemotes() {
        store(one, two)
        launchApp()
        rule.waitForText("Two")
        rule.onNodeWithText("One").assertExists()
        rule.onNodeWithText("http://two.test").assertExists()
    }

    /**
     * Waits for the row before long-clicking it, then for the "1 selected" title, so callers start
     * from a settled selection of One only.
     */
    private fun selectOne() {
        store(one, two)
        launchApp()
        rule.waitForText("One")
        rule.onNodeWithText("One").performTouchInput { longClick() }
        rule.waitForText("1 selected", substring = true)
    }

    @Test
    fun deletesTheSelectedRemote() {
        selectOne()
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.waitForText("Deleted 1 remote(s)")
        rule.onNodeWithText("One").assertDoesNotExist()
        // Only Two may remain in the database, showing that the delete reached Room and not just
        // the screen.
        assertEquals(listOf("Two"), storedRemotes().map { it.name })
    }

    @Test
    fun copiesTheSelectedRemotesAndBackClearsTheSelection() {
        selectOne()
        // Back leaves selection mode, and the app title coming back proves the count was cleared
        // before a new selection starts.
        rule.onNodeWithContentDescription("back").performClick()
        rule.waitForText("Melvanex Backup")
        // This long click enters selection mode again, and a plain click then adds Two, giving 2
        // selected.
        rule.onNodeWithText("One").performTouchInput { longClick() }
        rule.onNodeWithText("Two").performClick()
        rule.waitForText("2 selected", substring = true)
        rule.onNodeWithContentDescription("Copy").performClick()
        rule.waitForText("Copied 2 remote(s)")
        val stored = storedRemotes()
        assertEquals(4, stored.size)
        // Stored rows carry database-given uids while one and two were built without one, so uid
        // is zeroed before comparing: the originals, then their copies, in order, with every other
        // field equal.
        assertEquals(listOf(one, two, one, two), stored.map { it.copy(uid = 0) })
    }
}
