/*
 * Wraps a java.util.Properties object that can be filled from a file path or a classpath resource,
 * read by key, changed and written back to a file. Read failures are logged or printed and never
 * thrown, so callers get an empty string for any key that was not loaded.
 */
package com.pelnemex.common;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Configuration {
    private String TAG = Configuration.class.getSimpleName();
    private Properties properties = null;
    private InputStream inputFile = null;
    private OutputStream outputFile = null;

    public Configuration(){
        properties = new Properties();
    }
    /**
     * Paths starting with "/assets/" are loaded through the class loader, and every other path is
     * opened as a file; any failure is logged and the object is left usable.
     */
    public Configuration(String fileName){
        properties = new Properties();
        try {
            if (fileName.startsWith("/assets/")){
                inputFile = Configuration.class.getResourceAsStream(fileName);
            }
            else {
                inputFile = new FileInputStream(fileName);
            }
            try {
                properties.load(inputFile);
            } finally {
                // The stream is closed in finally so it is released even when loading fails.
                inputFile.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "load properties fail:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        catch (Exception ex){
            Log.e(TAG, "load properties fail:" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" rather than null for a missing key.
     */
    public String getValue(String key){
        if(properties.containsKey(key)){
            return properties.getProperty(key);
        }
        return "";
    }
    /**
     * Loads the file into the same properties this object already holds, so its entries are merged
     * in and later plain getValue calls also see them.
     */
    public String getValue(String fileName, String key){
        try {
            inputFile = new FileInputStream(fileName);
            try {
                properties.load(inputFile);
            } finally {
                inputFile.close();
            }
            if(properties.containsKey(key)){
                return properties.getProperty(key);
            }
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
    public void clear() {
        properties.clear();
    }
    public void setValue(String key, String value){
        properties.setProperty(key, value);
    }
    /**
     * Writes every current entry, including merged ones, and replaces the file; errors are
     * printed, not thrown.
     */
    public void saveFile(String fileName, String comments){
        try {
            outputFile = new FileOutputStream(fileName);
            try {
                properties.store(outputFile, comments);
            } finally {
                outputFile.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
