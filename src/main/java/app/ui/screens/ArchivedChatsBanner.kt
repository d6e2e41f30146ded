/*
 * Draws a full-width, rounded, clickable row for the archived chats, with an archive icon in a
 * bordered tile, a title and a count of hidden chats. The top-level ArchivedChatsBanner function
 * copies the caller's list into an ArrayList, builds the class with it and calls Content in the
 * caller's AnimatedVisibilityScope. A click goes through a remembered ResetStateAndInvoke built
 * from onClick, visibleState and 0, not straight to onClick.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/**
 * Holds the click callback, the visibility state handed on to the click wrapper, and a snapshot of
 * the hidden chats whose size forms the subtitle.
 */
class ArchivedChatsBanner(
    private val onClick: () -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val hiddenChats: ArrayList<*>
) {
    /**
     * The AnimatedVisibilityScope receiver only limits where this can be called; the body uses
     * nothing from the scope.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The 2dp vertical padding sits outside the clip, so it leaves a gap around the rounded
        // shape. The 11dp padding comes after clickable, so the ripple and the touch area cover
        // the whole rounded row. The click wrapper is remembered with onClick as its only key, so
        // it is rebuilt only when onClick changes.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White.copy(alpha = 0.025f))
                .clickable(onClick = remember(onClick) { ResetStateAndInvoke(onClick, visibleState, 0) }::invoke)
                .padding(11.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color.White.copy(alpha = 0.06f))
                    .border(1.dp, ThemeColors.dividerColor, RoundedCornerShape(15.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription leaves the icon without a label for screen readers.
                Icon(
                    imageVector = Icons.Rounded.Archive,
                    contentDescription = null,
                    tint = ThemeColors.textColor,
                    modifier = Modifier.size(21.dp)
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the 46dp tile and the 12dp
            // spacer.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The title uses a fixed color literal rather than a ThemeColors value.
                Text(
                    text = "Архив",
                    color = Color(0xFFA9A9C2),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The count is the size of the copy made when the banner was built, so three
                // hidden chats show as "3" followed by the fixed label.
                Text(
                    text = "${hiddenChats.size} скрытых чатов",
                    color = ThemeColors.textColor,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/** The banner as the chat list calls it, inside its AnimatedVisibility. */
@Composable
fun AnimatedVisibilityScope.ArchivedChatsBanner(hiddenChats: List<Any>, onClick: () -> Unit, visibleState: MutableState<Boolean>) =
    ArchivedChatsBanner(onClick, visibleState, ArrayList(hiddenChats)).run { Content() }
