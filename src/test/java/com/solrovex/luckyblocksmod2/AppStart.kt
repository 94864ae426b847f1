package com.solrovex.luckyblocksmod2

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start, not a test (the test run leaves it out): starts the app under Robolectric,
 * lets the splash pass, optionally taps a drawer item (-Dopen=Instructions), prints which screen is
 * showing and saves it to target/screen.png. -Dads=false starts it with ads off.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        SplashScreenActivity.usingAds = System.getProperty("ads", "true").toBoolean()
        var current = AppHost.follow(AppHost.launch(), 30_000) { it is MainActivity }
        System.getProperty("open")?.let { title ->
            val menu = current.findViewById<NavigationView>(R.id.nav_view).menu
            val item = (0 until menu.size()).map(menu::getItem).first { it.title == title }
            menu.performIdentifierAction(item.itemId, 0)
            current = AppHost.follow(current, 2_000)
        }
        val screen = (current as? MainActivity)?.findNavController(R.id.nav_host_fragment)?.currentDestination?.label
        println("Showing: ${current.javaClass.simpleName}" + (screen?.let { " ($it)" } ?: ""))

        val view = current.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved: target/screen.png")
    }
}
