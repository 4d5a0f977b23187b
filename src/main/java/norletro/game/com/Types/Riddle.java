/*
 * Data holder for one riddle with public mutable fields; title and text start as empty strings,
 * the other string fields as null.
 */
package norletro.game.com.Types;

public class Riddle {

    public int id;
    public String title = "";

    public String text = "";
    public String solution;
    public String hint;
    public String answer;
    public int answerType;
    public String image;
    public String copyright;

    public int type;

    public boolean resolved;

    public boolean isResolved() {
        return resolved;
    }

}
