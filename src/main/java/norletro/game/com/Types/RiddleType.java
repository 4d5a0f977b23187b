/*
 * Public-field holder pairing a name with riddle and solved counts.
 */
package norletro.game.com.Types;

public class RiddleType{

    public int nbRiddles;
    public int solvedRiddles;
    public String name;

}
