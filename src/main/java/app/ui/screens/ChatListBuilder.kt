/*
 * Turns the stored constructor arguments into a LazyColumn body or a reaction to a Boolean,
 * picking the branch by kind and casting each untyped field back to the type that branch needs.
 * Kind 0 lays out contact request rows and kind 1 a filtered contact picker. Any other kind
 * launches OnGrantedAction in the stored scope, but only when it receives true.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chat2.ItemKeySelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One class for three callbacks: kind 0 and 1 fill a LazyColumn, kind 2 reacts to a Boolean result.
class ChatListBuilder(
  val state: MutableState<*>,
  val primary: Any?,
  val secondary: Any?,
  val extra: Any?,
  val trailingState: MutableState<*>,
  val kind: Int
) : (Any?) -> Unit {
  /**
   * Builds a kind 2 instance and reorders its arguments: pending goes to state, scope to primary,
   * context to secondary, sending to extra and drafts to trailingState. That order matches the
   * casts in the else branch.
   */
  constructor(
    scope: CoroutineScope,
    context: Context,
    pending: MutableState<*>,
    sending: MutableState<*>,
    drafts: MutableLongState
  ) : this(pending, scope, context, sending, drafts, 2)

  /**
   * The casts run only when invoke runs, so a field of the wrong type for its kind fails at that
   * point, not at construction.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg: Any?) {
    when (kind) {
      0 -> {
        val scope = arg as LazyListScope
        val list = state.value as List<Any?>
        val token = secondary as String
        val counter = trailingState as MutableIntState
        val coroutineScope = primary as CoroutineScope
        val onAction = extra as Function3<Any?, Any?, Any?, Any?>
        scope.items(list, key = ItemKeySelector(8)) { item ->
          ContactRequestItem(item, coroutineScope, token, onAction, counter)
        }
      }
      1 -> {
        val scope = arg as LazyListScope
        // Keep all entries while the query is blank, otherwise match the name ignoring case.
        val list = (state.value as List<ContactUi>).filter {
          val query = primary as MutableState<String>
          query.value.isBlank() || it.name.contains(query.value, ignoreCase = true)
        }
        val selected = secondary as Set<Any?>
        val selection = extra as MutableState<Any?>
        // All rows share the same selected set and selection state, and trailingState is passed on
        // without a cast.
        scope.items(list, key = ItemKeySelector(11)) { item ->
          ContactPickerItem(item, selected, selection, trailingState)
        }
      }
      else -> if (arg as Boolean) {
        (primary as CoroutineScope).launch(
          block = OnGrantedAction(
            secondary as Context,
            state,
            extra as MutableState<*>,
            trailingState as MutableLongState
          )
        )
      }
    }
  }
}
