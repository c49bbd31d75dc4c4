/*
 * Holds one text file's name, size, last-edit time and content as public strings, each reachable
 * directly or through a getter and setter. Because it is Serializable, an instance can be passed
 * as a Serializable extra or written to a stream.
 */
package com.belvelio.control.speechplayer.Bean;

import java.io.Serializable;

public class InputTXTBean implements Serializable{

    public String file_name;
    public String file_size;
    public String file_lastEditTime;
    public String file_context;

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_lastEditTime(String file_lastEditTime) {
        this.file_lastEditTime = file_lastEditTime;
    }

    public void setFile_context(String file_context) {
        this.file_context = file_context;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_lastEditTime() {
        return file_lastEditTime;
    }

    public String getFile_context() {
        return file_context;
    }

    @Override
    public String toString() {
        // Each value is printed inside single quotes, so an unset field prints as 'null'. The
        // prefix is lowercase inputTXTBean, not the exact class name.
        return "inputTXTBean{" +
                "file_name='" + file_name + '\'' +
                ", file_size='" + file_size + '\'' +
                ", file_lastEditTime='" + file_lastEditTime + '\'' +
                ", file_context='" + file_context + '\'' +
                '}';
    }
}
