package app.melvanex.backup

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @get:Rule
    val rule = AppRule()

    private val s3 = S3Server.bucket()

    @Before
    fun serveMedia() {
        mediaFolder("Camera/a.jpg" to byteArrayOf(1), "Screenshots/b.png" to byteArrayOf(2))
    }

    private fun fill(name: String, bucket: String) {
        rule.onNodeWithContentDescription("Add remote").performClick()
        rule.waitForText("Add Remote")
        for ((label, value) in listOf("Name" to name, "Endpoint URL" to S3Server.url, "Access key ID" to S3Server.KEY,
            "Secret access key" to S3Server.SECRET, "Bucket" to bucket)) {
            if (value.isNotEmpty()) rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
        }
        rule.onNodeWithText("Files to backup").performClick()
        rule.waitForText("Screenshots")
        rule.onNodeWithText("Camera").performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithContentDescription("Save").performClick()
    }

    @Test
    fun addsARemoteWhoseBucketExists() {
        launchApp()
        fill("Phone", s3.bucket)
        rule.waitFor { storedRemotes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add remote").assertExists()
        assertEquals(listOf(remote(s3, "Phone")), storedRemotes().map { it.copy(uid = 0) })
    }

    @Test
    fun anEmptyFieldShowsItsErrorAndStoresNothing() {
        launchApp()
        fill("", s3.bucket)
        rule.waitForText("This field is required")
        assertEquals(listOf<Any>(), storedRemotes())
    }

    @Test
    fun leavingAnEmptyFieldShowsItsErrorThere() {
        launchApp()
        rule.onNodeWithContentDescription("Add remote").performClick()
        rule.waitForText("Add Remote")
        rule.onNode(hasSetTextAction() and hasText("Name")).performClick()
        rule.onNodeWithText("This field is required").assertDoesNotExist()
        rule.onNode(hasSetTextAction() and hasText("Bucket")).performClick()
        rule.onNodeWithText("This field is required").assertExists()
    }

    @Test
    fun aMissingBucketShowsTheErrorAndStoresNothing() {
        launchApp()
        fill("Phone", "missing")
        rule.waitForText("Bucket missing does not exist")
        assertEquals(listOf<Any>(), storedRemotes())
    }

    @Test
    fun editsTheStoredRemote() {
        store(remote(s3, "Phone"))
        launchApp()
        rule.waitForText("Phone")
        rule.onNodeWithText("Phone").performClick()
        rule.onNodeWithContentDescription("Edit Remote").performClick()
        rule.waitForText("Edit Remote")
        rule.waitForText("Phone")
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Tablet")
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitFor { storedRemotes().single().name == "Tablet" }
        assertEquals(listOf(remote(s3, "Tablet")), storedRemotes().map { it.copy(uid = 0) })
    }
}
