package norletro.game.com.Types;

/**
 * Plain int codes rather than an enum, so any int is accepted; ALL is 0.
 */
public class FilterType {

    public static final int ALL = 0 ;
    public static final int TODO = 1 ;
    public static final int OK = 2 ;

}
