package com.dallelio.checkitem;

import com.dallelio.health.CheckItemsManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the check items read from check_items.json and of their labels.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckItemRulesTest {

    @Test
    public void numericalRangeAndHint() {
        CheckItem creatinine = CheckItemsManagerUtils.getCheckItem(1, 1);
        assertEquals("44.0-133.0 umol/L", creatinine.getHint());
        assertTrue(creatinine.isNeedAlarm("43.9"));
        assertFalse(creatinine.isNeedAlarm("44"));
        assertFalse(creatinine.isNeedAlarm("133"));
        assertFalse(creatinine.isNeedAlarm("abc"));
        assertFalse(creatinine.isNeedAlarm(null));
        assertEquals(0f, creatinine.convertValue("abc"), 0f);

        List<CheckItemCategory> categories = parse("[{'id': 9, 'check_items': ["
                + "{'type': 'numerical', 'id': 1, 'code': 'a', 'unit': 'kg'},"
                + "{'type': 'numerical', 'id': 2, 'code': 'b', 'hint': '空腹', 'min_value': 1, 'max_value': 2},"
                + "{'type': 'numerical', 'id': 3, 'code': 'c', 'min_value': 10}]}]");
        CheckItem noRange = categories.get(0).getCheckItemById(1);
        assertEquals("kg", noRange.getHint());
        assertFalse(noRange.isNeedAlarm("1000"));
        assertEquals("空腹", categories.get(0).getCheckItemById(2).getHint());
        // a minimum alone: no upper bound
        CheckItem minOnly = categories.get(0).getCheckItemById(3);
        assertFalse(minOnly.isNeedAlarm("50"));
        assertTrue(minOnly.isNeedAlarm("5"));
    }

    @Test
    public void ynParsesRawValues() {
        YNCheckItem protein = (YNCheckItem) CheckItemsManagerUtils.getCheckItem(2, 1);
        assertEquals(1, protein.findOptionIndexByValue("+-"));
        assertEquals(3, protein.findOptionIndexByValue(" ++ "));
        assertEquals(0, protein.findOptionIndexByValue("阴性"));
        assertEquals(2, protein.findOptionIndexByValue("阳性"));
        assertEquals(5, protein.findOptionIndexByValue("++++++"));
        assertEquals(0, protein.findOptionIndexByValue("?"));
        assertEquals(0, protein.findOptionIndexByValue(null));
        assertEquals(4f, protein.convertValue("+++"), 0f);
        assertEquals("++", protein.findLabelByValue(3f));
        assertFalse(protein.isNeedAlarm("阴性"));
        assertTrue(protein.isNeedAlarm("+-"));
    }

    @Test
    public void selectionOptions() {
        SelectionCheckItem color = (SelectionCheckItem) CheckItemsManagerUtils.getCheckItem(2, 3);
        assertEquals(4, color.getOptions().size());
        assertEquals("light_yellow", color.getDefaultStringValue());
        assertEquals(3, color.findOptionIndexByValue("red"));
        assertEquals(0, color.findOptionIndexByValue("green"));
        assertEquals(2f, color.convertValue("colorless"), 0f);
        assertEquals("Dark yellow", color.findLabelByValue("dark_yellow"));
        assertEquals("Red", color.findLabelByValue(3f));
        assertEquals("Colorless", color.getOptions().get(2).toString());
    }

    @Test
    public void categoryGroups() {
        assertEquals("[[1, 2], [3, 4], [5], [6, 7]]", ids(CheckItemsManagerUtils.getCategory(1).getGroupedCheckItems()));
        // the text item has no chart
        assertEquals("[[1, 2], [3]]", ids(CheckItemsManagerUtils.getCategory(2).getGroupedCheckItems()));
        assertEquals("[[1, 2], [3], [4]]", ids(CheckItemsManagerUtils.getCategory(3).getGroupedCheckItems()));
        // two at most a group
        List<CheckItemCategory> categories = parse("[{'id': 9, 'check_items': ["
                + "{'type': 'numerical', 'id': 1, 'group': 1}, {'type': 'numerical', 'id': 2, 'group': 1},"
                + "{'type': 'numerical', 'id': 3, 'group': 1}]}]");
        assertEquals("[[1, 2], [3]]", ids(categories.get(0).getGroupedCheckItems()));
    }

    @Test
    public void i18nLocaleFallback() {
        Map<String, Map<String, String>> items = new HashMap<String, Map<String, String>>();
        items.put("zh_CN", labels("urea", "尿素氮"));
        items.put("zh", labels("urea", "尿素"));
        items.put("en", labels("urea", "Urea", "albumin", " "));
        I18nManager manager = new I18nManager(items, "en");
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals("尿素氮", manager.getLabel("urea"));
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("尿素", manager.getLabel("urea"));
            Locale.setDefault(Locale.FRANCE);
            assertEquals("Urea", manager.getLabel("urea"));
            assertEquals("albumin", manager.getLabel("albumin"));
            assertEquals("weight", manager.getLabel("weight"));
        } finally {
            Locale.setDefault(saved);
        }
        // a blank label falls back to the code, which is then translated
        SelectionCheckItem.Option option = new SelectionCheckItem.Option("urea", null);
        option.setI18nManager(manager);
        assertEquals("Urea", option.getLabel());
    }

    private static Map<String, String> labels(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<CheckItemCategory> parse(String json) {
        return CheckItemsManager.parse(new ByteArrayInputStream(json.replace('\'', '"')
                .getBytes(StandardCharsets.UTF_8))).getCategories();
    }

    private static String ids(List<List<CheckItem>> groups) {
        List<List<Integer>> ids = new ArrayList<List<Integer>>();
        for (List<CheckItem> group : groups) {
            List<Integer> groupIds = new ArrayList<Integer>();
            for (CheckItem checkItem : group) {
                groupIds.add(checkItem.getId());
            }
            ids.add(groupIds);
        }
        return ids.toString();
    }
}
