package com.renmeza.fortressgolem.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;

import java.util.List;

import org.junit.jupiter.api.Test;

class GolemCommandsTest extends GameTest {

    @Test
    void bareGolemPrintsHelp() {
        List<String> chat = run("golem");
        assertFalse(chat.isEmpty());
    }

    @Test
    void collectRadiusOutOfRangeIsRefused() {
        List<String> chat = run("golem collect 500");
        assertTrue(chat.stream().anyMatch(l -> l.contains("128")), chat.toString());
    }
}
