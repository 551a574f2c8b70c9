/**
 * Wraps one of six int codes for file kinds. toString maps each known code to the name of its
 * constant. For any other code it returns the name cached by an earlier call on this instance, or
 * null if toString has not been called before.
 */
class fileTypeEnum
{
    static final int DEFAULT = 0;
    static final int BOOK = 1;
    static final int BKSHELF = 2;
    static final int BKLSHELF = 3;
    static final int PDF = 4;
    static final int BKINDEX = 5;

    private int    value;
    private String typeName;

    fileTypeEnum(int value)
    {
        this.value = value;
    }
    public int getValue()
    {
        return value;
    }
    public String toString()
    {
        if (value == DEFAULT)
        {
            typeName = "DEFAULT";
        }
        else if (value == BOOK)
        {
            typeName = "BOOK";
        }
        else if (value == BKSHELF)
        {
            typeName = "BKSHELF";
        }
        else if (value == BKLSHELF)
        {
            typeName = "BKLSHELF";
        }
        else if (value == PDF)
        {
            typeName = "PDF";
        }
        else if (value == BKINDEX)
        {
            typeName = "BKINDEX";
        }
        return typeName;
    }

}
