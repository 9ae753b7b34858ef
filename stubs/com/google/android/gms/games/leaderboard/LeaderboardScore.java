package com.google.android.gms.games.leaderboard;

// Stand-in for Play Games' LeaderboardScore: L0() display
// rank, A0() display score, T() rank, S() raw score, x0() holder name, and the holder's icon URL.
public class LeaderboardScore {
    private final long rank;
    private final String displayRank;
    private final long rawScore;
    private final String displayScore;
    private final String holderName;
    private final String holderIconUrl;

    public LeaderboardScore(long rank, String displayRank, long rawScore, String displayScore,
                            String holderName, String holderIconUrl) {
        this.rank = rank;
        this.displayRank = displayRank;
        this.rawScore = rawScore;
        this.displayScore = displayScore;
        this.holderName = holderName;
        this.holderIconUrl = holderIconUrl;
    }

    public String L0() {
        return displayRank;
    }

    public String A0() {
        return displayScore;
    }

    public long T() {
        return rank;
    }

    public long S() {
        return rawScore;
    }

    public String x0() {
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
