/*
 * The prompt's step: hidden, awaiting confirmation, or picking a snooze delay.
 */
package uz.ilkhom.orto.notifications

enum class ReminderPromptStage { NONE, CONFIRM, SNOOZE_PICKER }
