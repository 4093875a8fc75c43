/*
 * Holds one list row's draw time text and its number as text, padding the number to two digits
 * when constructed.
 */
package xyz.fenlalor.jdlsuper;

public class GameModel {

    private String gameTime;
    private String gameNumber;

    public GameModel(String gameTime, String number) {
        this.gameTime = gameTime;


        // parseInt throws on non-numeric text; "7" becomes "07" and "12" stays "12". The setter
        // stores its value without this padding.
        gameNumber = (Integer.parseInt(number)<10 ?"0":"")+number;
    }


    public String getGameNumber() {
        return gameNumber;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }
}
