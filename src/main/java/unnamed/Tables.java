package unnamed;

public class Tables {
    public static final CodeTable PRIMARY_TABLE = new CodeTable();
    public static final CodeTable SECONDARY_TABLE = new CodeTable();
    public static final CodeTable TERTIARY_TABLE = new CodeTable();
    
    static {
        PRIMARY_TABLE
            .add (281, 2, null)
            .add (537, 3, null)
            .add (537, 4, null)
            .add (537, 5, null)
            .add (537, 6, null)
            .add (537, 7, null)
            .add (537, 8, null)
            .add (537, 9, null)
            .add (537, 10, null)
            ;

        SECONDARY_TABLE
            .add (283, 1, PRIMARY_TABLE)
            .add (281, 2, null)
            .add (537, 3, "en")
            .add (532, 4, null)
            ;
            
        TERTIARY_TABLE
            .add (277, 1, null)
            .add (537, 2, null)
            .add (537, 3, null)
            .add (537, 4, null)
            .add (533, 5, new Long(0))
            ;
    }
}
