/*
 * The user types a short text and picks one of three colours. The save menu item then renders a
 * square bitmap filled with that colour, with the text centred in white, and writes it as a PNG in
 * the cache folder. The file's path goes back as the result, and callers read it with getIconPath.
 */
package net.elrenix.devutil.design

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import java.io.File

import net.elrenix.R

/**
 * Draws an icon from a letter or two on a chosen background colour; save returns its PNG's path.
 * Back cancels.
 */
class IconDesignerActivity : AppCompatActivity() {
    /**
     * The order must match the colour radio buttons in the group, since the checked button's child
     * index picks the entry.
     */
    private val colors = intArrayOf(0xFF1976D2.toInt(), 0xFF388E3C.toInt(), 0xFFD32F2F.toInt())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_designer)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.save) return super.onOptionsItemSelected(item)
        val text = findViewById<EditText>(R.id.icon_text).text.toString()
        val group = findViewById<RadioGroup>(R.id.icon_color)
        val color = colors[group.indexOfChild(group.findViewById(group.checkedRadioButtonId))]

        val bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = ICON_SIZE / 2f
        paint.textAlign = Paint.Align.CENTER
        // drawText takes a baseline, and ascent is negative while descent is positive, so moving
        // down by half their negated sum centres the glyphs. With ascent -90 and descent 20, the
        // baseline is 96 + 35 = 131.
        canvas.drawText(text, ICON_SIZE / 2f, ICON_SIZE / 2f - (paint.ascent() + paint.descent()) / 2, paint)

        val file = File(cacheDir, "designed_icon.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra(EXTRA_ICON_PATH, file.absolutePath))
        finish()
        return true
    }

    companion object {
        const val EXTRA_ICON_PATH = "icon_path"
        private const val ICON_SIZE = 192

        fun getIconPath(data: Intent): String? {
            return data.getStringExtra(EXTRA_ICON_PATH)
        }
    }
}
