/*
 * Renders a panel for naming a new pack: a back row, a single-line name field, a terms checkbox
 * and a make button. The name lives in fieldText and the checkbox in checked, both remembered
 * state local to CreatePackCreatePanel. The keyboard Done action and the button both call
 * submitCommand. It validates the name, waits on loginResultFlow when needed, and then passes the
 * checkbox state and the name to onCommit. loginResultFlow wraps a LoginResultListener callback in
 * a Flow that completes once the listener closes its channel, so the commit waits for that.
 * MemoTextField draws the input, with a red asterisk hint while it is empty.
 */
package app.sticker.createpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import core.AppContext
import logging.Logger
import app.theme.PrimaryColor
import com.bratelio.sticker.R
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun CreatePackCreatePanel(
    modifier: Modifier = Modifier,
    text: String = "",
    onCommit: ((Boolean, String) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // Starts empty each time the panel enters composition; the text parameter is shown on the
    // button and never fills the field.
    val fieldText = remember { mutableStateOf("") }
    // Starts ticked, so a logged-out user is sent through the login prompt on submit unless they
    // untick the box first.
    val checked = remember { mutableStateOf(true) }
    val activity = LocalContext.current as? FragmentActivity
    // Recomputed on every recomposition: a name passes only when it is non-blank and has 3 to 15
    // characters. For example, "ab" fails on length, "   " fails on blankness and "cats" passes.
    val isMakeButtonEnabled = !fieldText.value.isBlank() && fieldText.value.length >= 3 && fieldText.value.length <= 15
    val scope = rememberCoroutineScope()
    
    // Rebuilt on every recomposition, so it reads the current isMakeButtonEnabled; its coroutine
    // belongs to the composition's scope and is cancelled if the panel leaves composition.
    val submitCommand: () -> Unit = {
        scope.launch {
            // An invalid name stops here with a toast, and onCommit is not called.
            if (!isMakeButtonEnabled) {
                ToastUtils.show(AppContext.get(), R.string.make_pack_name_toast)
                return@launch
            }
            // The login round trip happens only when the box is ticked and the user is logged out;
            // otherwise the name is committed straight away.
            if (checked.value && UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
                // wait for the login result before committing
                withContext(Dispatchers.Main) {
                    // collectLatest returns only when the flow's channel closes, which
                    // LoginResultListener does right after sending, so the onCommit below runs
                    // after the prompt has reported.
                    loginResultFlow(activity).collectLatest { isLoginResult ->
                        Logger.d("TTTTT", "CreatePackCreatePanel: $isLoginResult")
                        // A false result flips checked; this branch required it to be true, so the
                        // commit then goes out with false.
                        if (!isLoginResult) {
                            checked.value = !checked.value
                        }
                    }
                    // Runs after collection ends, so the name sent is whatever the field holds at
                    // that moment.
                    if (fieldText.value.trim().isNotBlank()) {
                        onCommit?.invoke(checked.value, fieldText.value)
                    }
                }
            } else if (fieldText.value.trim().isNotBlank()) {
                onCommit?.invoke(checked.value, fieldText.value)
            }
        }
    }
    
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // Keyed on Unit, so it runs once per entry into composition: it drops focus held elsewhere and
    // hides the keyboard, and onDispose has nothing to undo.
    DisposableEffect(Unit) {
        focusManager.clearFocus()
        keyboardController?.hide()
        onDispose { }
    }
    
    // Also keyed on Unit; it moves focus into the name field once, which is why focusRequester is
    // attached inside MemoTextField.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    
    
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // top bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // Only this 24 dp icon box handles the back tap; the title next to it is not
            // clickable.
            Box(
                modifier = Modifier
                    .padding(start = 15.dp, top = 18.dp, bottom = 18.dp)
                    .size(24.dp)
                    .clickable { onBack?.invoke() }
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_arrow_back),
                    contentDescription = "back",
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
            Text(
                text = stringResource(R.string.make_pack_title_meme),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp),
                color = Color(0xFF322F37),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.app_font_bold))
            )
            // Takes up the remaining width, so the title stays left-aligned beside the back icon.
            Spacer(modifier = Modifier
                .weight(1f)
                .height(1.dp)
            )
        }
        
        // edit content
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 15.dp),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF2F3F4),
            elevation = 0.dp
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Edits that would go past 15 characters are dropped, so typing or pasting a 16th
                // character keeps the previous text and the field never exceeds the upper bound
                // checked by isMakeButtonEnabled.
                MemoTextField(
                    modifier = Modifier.align(Alignment.Center),
                    text = fieldText.value,
                    focusRequester = focusRequester,
                    onDone = submitCommand,
                    onValueChange = {
                        if (it.length <= 15) fieldText.value = it
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        
        // terms
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pushes the checkbox and agreement text to the right edge.
            Spacer(modifier = Modifier
                .weight(1f)
                .height(1.dp)
            )
            // Tapping either this icon or the agreement text toggles the same checked state.
            Image(
                painter = painterResource(if (checked.value) R.drawable.ic_check else R.drawable.ic_check_empty),
                contentDescription = "check_tos",
                modifier = Modifier
                    .size(16.5.dp)
                    .clickable { checked.value = !checked.value }
            )
            Text(
                text = stringResource(R.string.make_pack_agreement),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        checked.value = !checked.value
                    }
                    .padding(start = 8.dp, end = 15.dp),
                color = Color(0xFF666666),
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.app_font_bold))
            )
        }
        
        // make button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 15.dp)
        ) {
            // Stays clickable while the name is invalid; a tap then reaches submitCommand, which
            // shows the toast instead of committing.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { submitCommand.invoke() }
                    .background(
                        if (isMakeButtonEnabled) colorResource(R.color.make_pack_button_enabled)
                        else Color(0xFFCCCCCC)
                    )
            ) {
                // The label comes entirely from the caller's text parameter.
                Text(
                    text = text,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.app_font_bold))
                )
            }
        }
    }
}

// Emits the result of the login prompt shown on the given activity.
private fun loginResultFlow(activity: FragmentActivity?): Flow<Boolean> = callbackFlow {
    // With a null activity, no dialog is shown and nothing is sent.
    if (activity != null) {
        UserCenter.showLoginDialog(activity.supportFragmentManager, 2, "MakePack", LoginResultListener(this))
    }
    // Keeps the flow open until LoginResultListener closes the channel; the empty block means
    // closing needs no cleanup here.
    awaitClose { }
}

@Composable
private fun MemoTextField(
    modifier: Modifier = Modifier,
    text: String,
    focusRequester: FocusRequester,
    onDone: () -> Unit,
    onValueChange: (String) -> Unit = {},
) {
    // The keyboard's Done action calls onDone, which is submitCommand here, so submitting from the
    // keyboard gets the same validation and login handling as the button.
    BasicTextField(
        value = text,
        onValueChange = { onValueChange(it) },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusRequester(focusRequester)
            .padding(horizontal = 16.dp),
        textStyle = TextStyle(
            color = Color(0xFF333333),
            fontSize = 14.sp
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            onDone()
        }),
        singleLine = true,
        maxLines = 1,
        cursorBrush = SolidColor(PrimaryColor),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                innerTextField.invoke()
                // The hint is overlaid on the inner field only while text is blank, so input made
                // only of spaces still shows it.
                if (text.isBlank()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "*",
                            modifier = Modifier,
                            color = Color.Red,
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.app_font_regular))
                        )
                        Text(
                            text = stringResource(R.string.make_pack_name_hint),
                            modifier = Modifier.padding(start = 2.dp),
                            color = Color(0xFF999999),
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.app_font_regular))
                        )
                    }
                }
            }
        }
    )
                
}
