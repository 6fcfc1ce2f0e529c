package org.welmero.request;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import core.handler.ModuleDispatcher;
import core.handler.ModuleStore;
import core.query.ModuleList;
import core.query.ProfileResponse;
import core.table.ModuleData;

import org.welmero.DebugFlags;
import org.welmero.model.ModuleTable;
import org.welmero.model.ModuleTable.ModuleEntry;
import org.welmero.model.ModuleTable.ModuleItem;
import org.welmero.statistics.StatisticEvents;
import org.welmero.statistics.StatisticReporter;
import org.zeus.protocol.NetRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public final class ProfileResponseParser extends ResponseParser {

    private String appId;
    private long startTime;

    public ProfileResponseParser(Context context, String appId) {
        super(context);
        startTime = System.currentTimeMillis();
        this.appId = appId;
    }

    @Override
    protected final Object parse(ByteBuffer data) {
        ProfileResponse resp = ProfileResponse.fromBuffer(data);
        int result = resp.getResult();
        String uid = null;
        if (request instanceof NetRequest) {
            uid = ((NetRequest) request).getUid();
        }
        if (DebugFlags.DEBUG) {
            Log.i("", "[Server #" + resp.getServerId() + "]" + " Result = " + result + ", Message = " + resp.getMessage() + ", " + uid);
        }

        switch (result) {
            case 0:
                if (resp.getContentType() == 1) {
                    ModuleList moduleList = new ModuleList();
                    if (resp.getContent(moduleList) != null) {
                        ModuleTable table = new ModuleTable(moduleList);
                        ModuleStore.save(context, table);
                        ModuleDispatcher.dispatch(context, moduleList, new ModuleDispatcher.ItemAccessor() {
                            @Override
                            public final int count(Object obj) {
                                return ((ModuleList) obj).getModuleCount();
                            }

                            @Override
                            public final ModuleData get(Object obj, int index) {
                                return ((ModuleList) obj).getModule(index);
                            }

                        });

                        long duration = System.currentTimeMillis() - startTime;

                        // Statistics
                        int moduleCount = table.modules.size();
                        StringBuilder allModuleNames = new StringBuilder();
                        List<ModuleItem> allModuleItems = new ArrayList<>();

                        List<ModuleEntry> sorted = new ArrayList<>(table.modules);
                        Collections.sort(sorted, new Comparator<ModuleEntry>() {
                            @Override
                            public int compare(ModuleEntry a, ModuleEntry b) {
                                return a.name.compareTo(b.name);
                            }
                        });
                        for (ModuleEntry entry : sorted) {
                            allModuleNames.append(entry.name).append('=').append(entry.version).append('|');
                            allModuleItems.addAll(entry.items);
                        }
                        if (allModuleNames.length() > 0)
                            allModuleNames.deleteCharAt(allModuleNames.length() - 1);

                        int moduleItemCount = allModuleItems.size();
                        String moduleItem0Module = "NULL";
                        String moduleItem0Name = "NULL";

                        if (!allModuleItems.isEmpty()) {
                            ModuleItem selectedItem = allModuleItems.get(new Random().nextInt(allModuleItems.size()));
                            moduleItem0Module = selectedItem.module;
                            moduleItem0Name = selectedItem.name;
                        }

                        Bundle statData = StatisticEvents.createResultBundle(this.appId, duration, result, moduleCount, allModuleNames.toString(), moduleItemCount, moduleItem0Module, moduleItem0Name);
                        StatisticReporter.reportEvent(67280501, statData, true);

                        return true;
                    }
                }
                break;
            case 12:
                Log.e("WARN!!!", "AppId Error, Please reconfirm");
                break;
            default:
                break;
        }

        // Statistics
        long duration = System.currentTimeMillis() - startTime;
        Bundle statData = StatisticEvents.createResultBundle(this.appId, duration, result, -1, "NULL", -1, "NULL", "NULL");
        StatisticReporter.reportEvent(67280501, statData, true);

        return false;
    }

}
