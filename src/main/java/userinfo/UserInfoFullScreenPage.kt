package userinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bratelio.sticker.pojo.UserSubmitInfo
import com.calrolin.uc.UserCenter

private val SEXES = listOf("Male" to 1, "Female" to 2)
private val AGES = listOf("Under 18" to 17, "18-24" to 18, "25-34" to 25, "35+" to 35)

/**
 * Asks the user's sex and age (the info the user sync submits with the profile). Done keeps what
 * was picked on the current user, syncs it and leaves; Skip leaves without saving.
 */
@Composable
fun UserInfoFullScreenPage(onBack: () -> Unit) {
    var info by remember { mutableStateOf(UserSubmitInfo(null, null, null)) }
    Column(
        Modifier.fillMaxSize().background(Color.White).statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        TextButton(onClick = onBack) { Text("Skip") }
        Text("Tell us about you")
        Text("Sex")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SEXES.forEach { (label, value) ->
                Choice(label, info.sex == value) { info = info.copy(sex = value) }
            }
        }
        Text("Age")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AGES.forEach { (label, value) ->
                Choice(label, info.age == value) { info = info.copy(age = value) }
            }
        }
        Button(onClick = {
            if (!info.isInfoEmpty()) {
                val user = UserCenter.getInstance().currentUser
                info.sex?.let { user.sex = it }
                info.age?.let { user.age = it }
                UserCenter.getInstance().setUser(true, user)
                UserCenter.getInstance().syncUserInfo(true)
            }
            onBack()
        }) { Text("Done") }
    }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.background(if (selected) Color(0xFFB3E5FC) else Color(0xFFEEEEEE))
    ) { Text(label, color = Color.Black) }
}
