package com.quariro.myplan.model.data;

/**
 * Request for the rankings of one rank type ("" for all).
 */
public class RankListReqInfo {

    /**
     * Stored as given, so an empty string stays empty and is not turned into null.
     */
    private String rankType;

    public String getRankType() {
        return rankType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
}
