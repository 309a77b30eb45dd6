/*
 * Stand-in for the database engine: its settings, read from system properties over the values
 * loaded from a settings file or set, over the defaults.
 */
package com.taldevex.dbga;

import com.taldevex.i18n.i18nManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

public class dbgaProperties {

    private static final String descriptions = "com.taldevex.resource.resourcedbgaProperties";

    /**
     * Each setting: its dotted name, the key of its description in resourcedbgaProperties, its default.
     */
    private static final Object[][] propertyList = {
        {"database.home", "cacheDatabaseHomeKey", dbgaDefaults.cacheDatabaseHomeDefault},
        {"database.pagesize", "cacheDatabasePageSizeKey", "4096"},
        {"database.crypto.key", "cryptoKeyDatabaseKey", "none"},
        {"database.crypto.algorithm", "cryptoDBCryptoAlgorithm", "none"},
        {"license.file", "pbembeddedLicense", "license.txt"},
        {"docs.home", "docsHomeKey", "docs"},
        {"cache.size", "cacheSizeKey", dbgaDefaults.cacheSizeDefault},
        {"cache.checkpointinterval", "cacheCheckPtIntervalKey", "30"},
        {"stream.checklength", "streamCheckEnable", "false"},
        {"stream.uselength", "streamUseLength", "false"},
        {"sort.size", "sortMemorySizeKey", "1024"},
        {"hash.size", "hashMemorySizeKey", "1024"},
        {"communication.crypto.key", "cryptoKeyCommunicationKey", "none"},
        {"communication.crypto.algorithm", "cryptoCommCryptoAlgorithm", "none"},
        {"communication.crypto.enabled", "cryptoCommCryptoAlgorithmEnabled", "false"},
        {"transfer.fetchsize", "fetchBlockSizeKey", "100"},
        {"transfer.buffersize", "bulkModeBufferSizeKey", "10"},
        {"replication.enabled", "flagsReplicationEnabledKey", "false"},
        {"replication.log", "replicationLog", "false"},
        {"api.maxconnections", "apiMaxConnectionCountKey", "100"},
        {"server.port", "netPortNumberKey", "9001"},
        {"lock.maxcount", "lockMaxCountKey", "5000"},
        {"lock.timeout", "lockTimeoutKey", "60"},
        {"locale.language", "localeLanguageKey", Locale.getDefault().getLanguage()},
        {"locale.country", "localeCountryKey", Locale.getDefault().getCountry()},
        {"transaction.isolationlevel", "transactionIsolationLevelKey", "TRANSACTION_READ_COMMITTED"},
        {"log.forcewrite", "logForceWrite", "true"},
        {"log.syncatcommit", "logSyncAtCommit", "true"},
        {"log.filesize", "logFileSizeKey", "1M"},
        {"catalog.external", "externalCatalog", "false"},
        {"sqlcache.enabled", "sqlCachingEnable", "true"},
        {"sqlcache.size", "sqlCachingSize", "100"},
        {"table.pagereserve", "tablePageReserve", "10"},
        {"table.organization", "tableOrganization", "HEAP"},
        {"debug.enabled", "debugLogKey", "false"},
        {"debug.logsize", "debugLogSize", "1048576"},
        {"debug.loglevel", "debugLogLevel", "1"},
        {"recovery.ignoreerror", "recoveryIgnoreError", "false"},
        {"trigger.maxrecursion", "triggerMaxRecursionLevel", "16"},
        {"cursor.holdacrosscommit", "cursorHoldAcrossCommit", "false"},
        {"connection.uppercase", "connectionConvertUserInfoToUppercase", "true"},
        {"statistics.enabled", "updStatsEnable", "true"}
    };

    private static dbgaProperties globalProps = new dbgaProperties();

    private Properties values = new Properties();

    public dbgaProperties() {
        for (int i = 0; i < propertyList.length; i++) {
            values.setProperty((String) propertyList[i][0], (String) propertyList[i][2]);
        }
    }

    /**
     * The settings that the settings file holds.
     */
    public static dbgaProperties getGlobaldbgaProperties() {
        return globalProps;
    }

    public static Object[] getPropertyList() {
        return propertyList;
    }

    /**
     * The description of a setting, with its default as {0} (and {1}).
     */
    public static String getPropertyDescription(String name) {
        for (int i = 0; i < propertyList.length; i++) {
            if (propertyList[i][0].equals(name)) {
                return i18nManager.getString(descriptions, (String) propertyList[i][1],
                    new Object[] {propertyList[i][2], propertyList[i][2]});
            }
        }
        return i18nManager.getString(descriptions, "MSG_ERR_KEYNotFound", new Object[] {name});
    }

    /**
     * Reads the settings of a file over these; a file that is not there leaves them as they are.
     */
    public void loadProperties(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
        }
    }

    public void saveProperties(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            values.store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * The stand-in keeps no other state of a setting than its value, so the flag is not read.
     */
    public void setProperty(String name, String value, boolean flag) {
        values.setProperty(name, value);
    }

    public String getProperty(String name) {
        return System.getProperty(name, values.getProperty(name));
    }

    public int getIntValue(String name) {
        return Integer.parseInt(getProperty(name).trim());
    }
}
