package com.google.android.gms.games.leaderboard;

// Stand-in for Play Games' LeaderboardScore: getDisplayRank() display
// rank, getDisplayScore() display score, getRank() rank, getRawScore() raw score, getScoreHolderDisplayName() holder name, and the holder's icon URL.
public class LeaderboardScore {
    private final long rank;
    private final String displayRank;
    private final long rawScore;
    private final String displayScore;
    private final String holderName;
    private final String holderIconUrl;

    /**
     * Here the class has a public constructor, while in Play Games LeaderboardScore is an
     * interface whose instances come from leaderboard loads.
     */
    public LeaderboardScore(long rank, String displayRank, long rawScore, String displayScore,
                            String holderName, String holderIconUrl) {
        this.rank = rank;
        this.displayRank = displayRank;
        this.rawScore = rawScore;
        this.displayScore = displayScore;
        this.holderName = holderName;
        this.holderIconUrl = holderIconUrl;
    }

    public String getDisplayRank() {
        return displayRank;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public String getScoreHolderIconImageUrl() {
        return holderIconUrl;
    }

    @Override
    public String toString() {
        return "LeaderboardScore{" + displayRank + " " + displayScore + " " + holderName + "}";
    }
}
