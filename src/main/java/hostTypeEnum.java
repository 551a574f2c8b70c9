/**
 * Holds an int code for a host kind; the constants are the known codes, and hostTypeHigh is one
 * past the largest.
 */
class hostTypeEnum
{
    static final int OTHER = 0;
    static final int OS390 = 1;
    static final int VM = 2;
    static final int OS390OE = 3;
    static final int UNIX = 4;
    static final int PC = 5;
    static final int hostTypeHigh = 6;

    private int    value;

    hostTypeEnum(int value)
    {
        this.value = value;
    }
    public int getValue()
    {
        return value;
    }
}
