/*
 * Plain holder for a draw's result time and winning number, both kept as strings, with getters,
 * setters and a toString that prints both fields.
 */
package xyz.fenlalor.jdlsuper;

public class GameResponse {
    private String game_result_time;
    private String winner_number;

    /**
     * A null field prints as null inside the quotes, e.g. game_result_time='null'.
     */
    @Override
    public String toString() {
        return "GameResponse{" +
                "game_result_time='" + game_result_time + '\'' +
                ", winner_number='" + winner_number + '\'' +
                '}';
    }

    public String getGame_result_time() {
        return game_result_time;
    }

    public void setGame_result_time(String game_result_time) {
        this.game_result_time = game_result_time;
    }

    public String getWinner_number() {
        return winner_number;
    }

    public void setWinner_number(String winner_number) {
        this.winner_number = winner_number;
    }
}
