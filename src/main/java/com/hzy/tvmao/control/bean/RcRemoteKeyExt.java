/*
 * Holds one row with four columns (id, remoteKeyId, tag and value), plus constants that name the
 * table and its columns. Each setter stores its value and raises a matching modified flag. reset
 * clears all four flags but leaves the values, so the flags record which columns were set since
 * the last reset. equals and hashCode look only at the four values.
 */
package com.hzy.tvmao.control.bean;

import java.io.Serializable;

public class RcRemoteKeyExt implements Serializable, Cloneable {

    public static final int VALUE_MAX_SIZE = 1024;

    public static final String TABLENAME = "RcRemoteKeyExt";

    public static final String ID = "id";

    public static final String REMOTE_KEY_ID = "remote_key_id";

    public static final String TAG = "tag";

    public static final String VALUE = "value";

    /**
     * id
     */
    protected int id;

    /**
     * remoteKeyId
     */
    protected int remoteKeyId;

    /**
     * tag
     */
    protected int tag;

    /**
     * value
     */
    protected String value;

    /**
     * The flags are transient, so after deserialization they are all false, whatever they were
     * when the object was written.
     */
    protected transient boolean idModified = false;

    protected transient boolean remoteKeyIdModified = false;

    protected transient boolean tagModified = false;

    protected transient boolean valueModified = false;

    /**
     * get id
     */
    public int getId() {
        return this.id;
    }

    /**
     * set id
     */
    public void setId(int id) {
        this.id = id;
        this.idModified = true;
    }

    /**
     * Changes only the flag and leaves id alone, so a caller can mark or unmark the column apart
     * from its value.
     */
    public void setIdModified(boolean idModified) {
        this.idModified = idModified;
    }

    public boolean isIdModified() {
        return idModified;
    }

    /**
     * get remoteKeyId
     */
    public int getRemoteKeyId() {
        return this.remoteKeyId;
    }

    /**
     * set remoteKeyId
     */
    public void setRemoteKeyId(int remoteKeyId) {
        this.remoteKeyId = remoteKeyId;
        this.remoteKeyIdModified = true;
    }

    public void setRemoteKeyIdModified(boolean remoteKeyIdModified) {
        this.remoteKeyIdModified = remoteKeyIdModified;
    }

    public boolean isRemoteKeyIdModified() {
        return remoteKeyIdModified;
    }

    /**
     * get tag
     */
    public int getTag() {
        return this.tag;
    }

    /**
     * set tag
     */
    public void setTag(int tag) {
        this.tag = tag;
        this.tagModified = true;
    }

    public void setTagModified(boolean tagModified) {
        this.tagModified = tagModified;
    }

    public boolean isTagModified() {
        return tagModified;
    }

    /**
     * get value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * set value
     */
    public void setValue(String value) {
        this.value = value;
        this.valueModified = true;
    }

    public void setValueModified(boolean valueModified) {
        this.valueModified = valueModified;
    }

    public boolean isValueModified() {
        return valueModified;
    }

    /**
     * reset
     */
    public void reset() {
        // For example, after setId(5) and then reset, getId() still returns 5 but isIdModified()
        // returns false.
        this.setIdModified(false);
        this.setRemoteKeyIdModified(false);
        this.setTagModified(false);
        this.setValueModified(false);
    }

    /**
     * clone
     */
    public RcRemoteKeyExt shallowCopy() throws CloneNotSupportedException {
        // Object.clone copies every field one by one, the modified flags included, and the copy
        // shares the same value String. CloneNotSupportedException is not raised for this class
        // because it implements Cloneable.
        return (RcRemoteKeyExt) super.clone();
    }

    /**
     * equals
     */
    public boolean equals(Object _other) {
        if (_other == null) {
            return false;
        }
        if (_other == this) {
            return true;
        }
        // The instanceof test lets an instance of a subclass compare equal when its four fields
        // match.
        if (_other instanceof RcRemoteKeyExt == false) {
            return false;
        }
        RcRemoteKeyExt _cast = (RcRemoteKeyExt) _other;
        if (id != _cast.id) {
            return false;
        }
        if (remoteKeyId != _cast.remoteKeyId) {
            return false;
        }
        if (tag != _cast.tag) {
            return false;
        }
        // A null value equals only another null value. If this value is null and the other is not,
        // `_cast.value != value` is true and equals returns false; otherwise String.equals
        // decides.
        if (value == null ? _cast.value != value
                : !value.equals(_cast.value)) {
            return false;
        }
        return true;
    }

    /**
     * hashCode
     */
    public int hashCode() {
        // Each step multiplies by 29 and adds the next part; the column-name constants are mixed
        // in too. The modified flags stay out, as in equals, so equal rows hash alike.
        int _hashCode = 0;
        if (TABLENAME != null) {
            _hashCode += TABLENAME.hashCode();
        }
        // Starting from h = TABLENAME.hashCode(), the values id 1, remoteKeyId 2 and tag 3 give
        // 29*(29*(29h+1)+2)+3 before value is mixed in; int arithmetic wraps on overflow.
        _hashCode = 29 * _hashCode + id;
        _hashCode = 29 * _hashCode + remoteKeyId;
        _hashCode = 29 * _hashCode + tag;
        // A null value skips this step instead of adding 0, and two objects that both have a null
        // value still hash alike.
        if (value != null) {
            _hashCode = 29 * _hashCode + value.hashCode();
        }

        if (ID != null) {
            _hashCode = 29 * _hashCode + ID.hashCode();
        }
        if (REMOTE_KEY_ID != null) {
            _hashCode = 29 * _hashCode + REMOTE_KEY_ID.hashCode();
        }
        if (TAG != null) {
            _hashCode = 29 * _hashCode + TAG.hashCode();
        }
        if (VALUE != null) {
            _hashCode = 29 * _hashCode + VALUE.hashCode();
        }
        _hashCode = 29 * _hashCode + VALUE_MAX_SIZE;
        return _hashCode;
    }

    /**
     * toString
     */
    public String toString() {
        // Writes a header line, then one "name=value" line per column; a null value prints as
        // "null".
        StringBuffer ret = new StringBuffer();

        ret.append("#peace.org.db.dto.RcRemoteKeyExt\n");

        ret.append("id=").append(id).append("\n");

        ret.append("remoteKeyId=").append(remoteKeyId).append("\n");

        ret.append("tag=").append(tag).append("\n");

        ret.append("value=").append(value).append("\n");

        return ret.toString();
    }
}
