/*
 * Unlike the String totals of Vita and Zen, the user's own total here is an int. It sits one level
 * down, in the nested Points object, next to the Ranking list.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.Ranking;

import java.util.List;

/**
 * rankings/list: the user's own points and the ranking, best first.
 */
public class RankingResponse extends BaseResponse {

    private Points points;
    private List<Ranking> rankings;

    public Points getPoints() {
        return points;
    }

    public List<Ranking> getRankings() {
        return rankings;
    }

    public static class Points {
        private int total_points;

        public int getTotal_points() {
            return total_points;
        }
    }
}
