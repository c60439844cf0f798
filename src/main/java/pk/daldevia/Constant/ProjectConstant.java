/*
 * Holds a single shared string constant in a static field.
 */
package pk.daldevia.Constant;

public class ProjectConstant {
    public static final String localZipLeader="yayi";

}
