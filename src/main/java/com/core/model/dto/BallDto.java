/*
 * Lists thirteen balls keyed by id. Each is either free with an ad flag of 1, or costs the
 * configured ball price with the flag 0. The map is built on the first getBalls call and then
 * reused. Because the factory is private, this table is the only source of instances.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.config.GameConfig;

public class BallDto {
    private static IntMap<BallDto> balls;
    private int id;

    private int price;

    private int ads;

    public static IntMap<BallDto> getBalls() {
        if (balls == null) {
            balls = new IntMap<>();
            balls.put(1 , of(1, 0, 1));
            // GameConfig.getBallPrice() is read once here and the number is stored, so later calls
            // to it do not change these entries.
            balls.put(2 , of(2, GameConfig.getBallPrice(), 0));
            balls.put(3 , of(3, GameConfig.getBallPrice(), 0));
            balls.put(4 , of(4, GameConfig.getBallPrice(), 0));
            balls.put(5 , of(5, GameConfig.getBallPrice(), 0));
            balls.put(6 , of(6, 0, 1));
            balls.put(7 , of(7, 0, 1));
            balls.put(8 , of(8, 0, 1));
            balls.put(9 , of(9, 0, 1));
            balls.put(10 , of(10, GameConfig.getBallPrice(), 0));
            balls.put(11 , of(11, GameConfig.getBallPrice(), 0));
            balls.put(12 , of(12, 0, 1));
            balls.put(13 , of(13, 0, 1));
        }
        return balls;
    }


    private static BallDto of(int id, int price, int ads) {
        BallDto dto = new BallDto();
        dto.id = id;
        dto.price = price;
        dto.ads = ads;
        return dto;
    }

    public int getAds() { return ads; }

    public int getId() { return id; }

    public int getPrice() { return price; }
}
