package ru.pelveno.bank;

/**
 * What a player's next chat line answers after a menu prompt.
 */
public enum InputState {
    /**
     * Held per player name in ChatListener until a chat line answers it.
     */
    WAITING_DEPOSIT_AMOUNT,
    WAITING_WITHDRAW_AMOUNT,
    WAITING_TRANSFER_PLAYER,
    // A transfer asks for the amount only after the name has been typed.
    WAITING_TRANSFER_AMOUNT
}
