package com.pn.elreza.tinke.model.welcome;

/**
 * The home feed's readings: the world's average scores and the user's latest ones.
 */
public class Readings {

    private World world;
    private Latest latest;

    public World getWorld() {
        return world;
    }

    public Latest getLatest() {
        return latest;
    }

    public static class World {
        private int vita;
        private int zen;

        public int getVita() {
            return vita;
        }

        public int getZen() {
            return zen;
        }
    }

    public static class Latest {
        private Score vita;
        private Score zen;

        public Score getVita() {
            return vita;
        }

        public Score getZen() {
            return zen;
        }
    }

    /**
     * A latest score and how many days ago it was taken.
     */
    public static class Score {
        private int total_points;
        private int days_ago;

        public int getTotal_points() {
            return total_points;
        }

        public int getDays_ago() {
            return days_ago;
        }
    }
}
