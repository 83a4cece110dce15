/*
 * Stores ten colors as six-digit lowercase hex strings keyed 1 to 10, built lazily. getDtoByHex
 * maps a color string back to its entry.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class ColorDto {
    private static IntMap<ColorDto> colors;
    public int id;
    public String hexColor;

    public static IntMap<ColorDto> getColors() {
        if (colors == null) {
            colors = new IntMap<>();
            colors.put(1 , of(1, "f28050"));
            colors.put(2 , of(2, "c49cff"));
            colors.put(3 , of(3, "f1f1f1"));
            colors.put(4 , of(4, "474747"));
            colors.put(5 , of(5, "e272af"));
            colors.put(6 , of(6, "f7da65"));
            colors.put(7 , of(7, "a4d6ff"));
            colors.put(8 , of(8, "36ce44"));
            colors.put(9 , of(9, "dc2b48"));
            colors.put(10 , of(10, "1345ab"));
        }

        return colors;
    }

    /**
     * Returns the first entry whose hex text appears anywhere inside hex, so "#c49cff" and
     * "ffc49cff" both give id 2. Matching is case-sensitive, no match gives null, and a null
     * argument throws NullPointerException.
     */
    public static ColorDto getDtoByHex(String hex) {
        IntMap<ColorDto> colors = getColors();

        for (ColorDto dto : colors.values()){
            if (hex.contains(dto.hexColor)) {
                return dto;
            }
        }

        return null;
    }

    public static ColorDto of(int id, String hexColor) {
        ColorDto dto = new ColorDto();
        dto.id = id;
        dto.hexColor = hexColor;
        return dto;
    }
}
