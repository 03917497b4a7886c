package unnamed;

/**
 * One row of the Settings table: a numbered kind (22 sync login, 23 password, 24 email,
 * 25-28 download stamps, ...), an optional int and a text value.
 */
public class Message3 {
    public Integer id;
    public Integer kindId;
    public Integer clientId;
    public String value;

    public Message3() {
    }

    public Message3(Integer id, Integer kindId, Integer clientId, String value) {
        this.id = id;
        this.kindId = kindId;
        this.clientId = clientId;
        this.value = value;
    }

    public Message3(Integer kindId, String value) {
        this(null, kindId, null, value);
    }
}
