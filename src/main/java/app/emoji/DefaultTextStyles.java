package app.emoji;

import com.bratelio.sticker.moudle.maker.Material;

import java.util.ArrayList;
import java.util.List;

/** The built-in text styles the text maker offers besides the downloaded ones. */
class DefaultTextStyles {

    /** Enough random default styles to fill every preview of the text maker. */
    static List<Material> getMaterials() {
        List<Material> materials = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            materials.add(Material.Companion.createDefault());
        }
        return materials;
    }
}
