/*
 * Declares the Room database over four entity tables at schema version 3 and hands out one
 * process-wide instance of it. getDatabase builds the database on its first call with both
 * migrations. An older file is therefore upgraded step by step, 1 to 2 and then 2 to 3, before any
 * DAO query runs.
 */
package com.ellalin.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ellalin.common.database.dao.ChildDAO
import com.ellalin.common.database.dao.DeviceParentDAO
import com.ellalin.common.database.dao.DeviceSettingDAO
import com.ellalin.common.database.dao.DeviceTypeDAO
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.DeviceSettings
import com.ellalin.pojos.Child
import com.ellalin.pojos.DeviceType

@Database(
    entities = [Child::class, DeviceType::class, DeviceParent::class, DeviceSettings::class],
    version = 3,
    exportSchema = false
)
/**
 * Registers RoomConverters, so entity fields of list, date and peripheral type are stored as their
 * converted column types.
 */
@TypeConverters(RoomConverters::class)
abstract class WellevexDatabase : RoomDatabase() {

    abstract fun childDao(): ChildDAO

    abstract fun deviceSettingDao(): DeviceSettingDAO

    abstract fun deviceTypeDAO(): DeviceTypeDAO

    abstract fun deviceParentDAO(): DeviceParentDAO

    companion object {
        private var INSTANCE: WellevexDatabase? = null
        private var DB_NAME = "norbeza_smartconnect.db"

        /**
         * Builds the database only while INSTANCE is null and returns the cached one after that.
         * It uses the application context so that the cached database does not hold on to whatever
         * context the caller passed.
         */
        fun getDatabase(context: Context): WellevexDatabase {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(
                    context.applicationContext,
                    WellevexDatabase::class.java,
                    DB_NAME
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build()
            }
            return INSTANCE as WellevexDatabase
        }

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {

                // This table must match what Room expects for DeviceSettings, or Room's schema
                // check fails when the database opens.
                database.execSQL("CREATE TABLE IF NOT EXISTS `product_setting` (`deviceID` TEXT NOT NULL, `productSetting` TEXT, PRIMARY KEY(`deviceID`))");

            }
        };

        /**
         * Adds four nullable INTEGER columns to device_parent, and rows already present get NULL
         * in each. The column names must match what Room expects for DeviceParent at version 3, or
         * the schema check fails on open.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `device_parent` ADD `settings_other_setting_routines_settings_routineReward` INTEGER");
                database.execSQL("ALTER TABLE `device_parent` ADD `settings_other_setting_routines_settings_volume` INTEGER");
                database.execSQL("ALTER TABLE `device_parent` ADD `settings_other_setting_routines_settings_taskReward` INTEGER");
                database.execSQL("ALTER TABLE `device_parent` ADD `settings_other_setting_routines_settings_disabledRoutines` INTEGER");

            }
        };
    }

}
