/*
 * Reply carrying a World and a ReadingLastest as public fields that also have getters and setters.
 * It defines no toString of its own, so printing it uses the inherited one.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.ReadingLastest;
import com.pn.elreza.tinke.model.World;

public class GetLastestResponse extends BaseResponse {

    public World world;

    public ReadingLastest getReading() {
        return reading;
    }

    public void setReading(ReadingLastest reading) {
        this.reading = reading;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public ReadingLastest reading;


}
