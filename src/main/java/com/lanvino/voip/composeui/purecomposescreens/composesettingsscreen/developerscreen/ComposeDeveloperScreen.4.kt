package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import kotlinx.coroutines.launch

// Draws the device type selection buttons (auto detect, tablet, phone) and
// their spacers, and wires each button to the view model.

@Composable
private fun DeviceTypeAndOrientationItems(model: ComposeMainViewModel) {

    // Selection calls run in this composition-bound scope and are cancelled if the items leave
    // composition.
    val scope = rememberCoroutineScope()

    // Read once per composition. Border, colour, weight and label of all three buttons derive from
    // this value, so exactly one button shows as selected.
    val rememberedDeviceType = model.rememberLastDeviceDevForcedType

    // Unselected labels still append "\n" so every button keeps two text lines and the same height
    // as the selected one. Unknown marks auto detect as the selected choice.
    Button(onClick = { scope.launch { selectAutoDetect(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.Unknown) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
        Text("Auto Detect" + if (rememberedDeviceType == DeviceType.Unknown) "\n(Selected)" else "\n",
            color = if (rememberedDeviceType == DeviceType.Unknown) Color.White else Color.Gray,
            fontWeight = if (rememberedDeviceType == DeviceType.Unknown) FontWeight.ExtraBold else FontWeight.Normal,
            textAlign = TextAlign.Center)
    })

    // Both width and height are set so the gap works whether the caller lays these items out in a
    // row or a column.
    androidx.compose.foundation.layout.Spacer(
        modifier = Modifier
            .width(10.dp)
            .height(10.dp))

    // The tablet choice maps to DeviceType.LargeTablet.
    Button(onClick = { scope.launch { selectLargeTablet(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.LargeTablet) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
            Text("Tablet" + if (rememberedDeviceType == DeviceType.LargeTablet) "\n(Selected)" else "\n",
                color = if (rememberedDeviceType == DeviceType.LargeTablet) Color.White else Color.Gray,
                fontWeight = if (rememberedDeviceType == DeviceType.LargeTablet) FontWeight.ExtraBold else FontWeight.Normal,
                textAlign = TextAlign.Center)
        })

    androidx.compose.foundation.layout.Spacer(
        modifier = Modifier
            .width(10.dp)
            .height(10.dp))

    Button(onClick = { scope.launch { selectPhone(model) } },
        modifier = Modifier.border(2.dp, if (rememberedDeviceType == DeviceType.Phone) Color.White else Color.Gray, RoundedCornerShape(7.dp)),
        content = {
            Text("Phone" + if (rememberedDeviceType == DeviceType.Phone) "\n(Selected)" else "\n",
                color = if (rememberedDeviceType == DeviceType.Phone) Color.White else Color.Gray,
                fontWeight = if (rememberedDeviceType == DeviceType.Phone) FontWeight.ExtraBold else FontWeight.Normal,
                textAlign = TextAlign.Center)
        })
}
